package com.ixletia.ezine;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host fix: an empty shadow so that TabHost.TabSpec's own logic runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
