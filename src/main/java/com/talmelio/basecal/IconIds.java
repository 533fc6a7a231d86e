package com.talmelio.basecal;

/**
 * Notification icons, read from R.drawable.
 */
public final class IconIds {
    public static final int ic_noti_ghonta = R.drawable.ic_noti_ghonta;
    public static final int ic_notify_gen = R.drawable.ic_notify_gen;
    public static final int ic_ref_old = R.drawable.ic_ref_old;
    public static final int ic_noti_purnima = R.drawable.ic_noti_purnima;
    public static final int ic_noti_omabossa = R.drawable.ic_noti_omabossa;
    public static final int ic_noti_sukla_ekadoshi = R.drawable.ic_noti_sukla_ekadoshi;
    public static final int ic_noti_krishna_ekadoshi = R.drawable.ic_noti_krishna_ekadoshi;
    public static final int ic_full_moon_v = R.drawable.ic_full_moon_v;
    public static final int ic_new_moon_v = R.drawable.ic_new_moon_v;
    public static final int ic_sukla_ekadoshi_v = R.drawable.ic_sukla_ekadoshi_v;
    public static final int ic_krishna_ekadoshi_v = R.drawable.ic_krishna_ekadoshi_v;
}
