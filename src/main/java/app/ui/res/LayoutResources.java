package app.ui.res;

import com.talmelio.basecal.R;

/**
 * Maps plain field names to R.layout resource ids.
 */
public final class LayoutResources {
    public static final int ad_unified = R.layout.ad_unified;
}
