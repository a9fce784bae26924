package com.x.smartkl.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the main screen, which holds the tab fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
