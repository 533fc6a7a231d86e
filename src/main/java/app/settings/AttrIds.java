/*
 * Named int resource identifiers, one per constant, used in place of literal numbers when looking
 * resources up.
 */
package app.settings;

public final class AttrIds {

	public static final int bengali_digits = 0x7f030001;

	public static final int hijri_months = 0x7f03000a;

	public static final int pill_colors = 0x7f030018;

	public static final int pref_text_color = 0x7f03001b;

	public static final int pref_text_color_values = 0x7f03001c;

	public static final int pref_text_size = 0x7f03001d;

	public static final int pref_text_size_values = 0x7f03001e;

}
