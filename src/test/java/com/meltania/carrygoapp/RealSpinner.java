package com.meltania.carrygoapp;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;

/** Lets AbsSpinner run as on a device: Robolectric's own shadow reports a selection at once with no
 *  view, where Android reports it after layout with the selected item's view. */
@Implements(AbsSpinner.class)
public class RealSpinner extends org.robolectric.shadows.ShadowAdapterView {
}
