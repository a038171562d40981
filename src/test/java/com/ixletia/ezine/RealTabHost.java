package com.ixletia.ezine;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fix: an empty shadow so that TabHost's own logic runs and its intent tabs start activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
