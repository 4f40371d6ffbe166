package com.cyrelio.guangdianpadphone;

import android.app.Activity;

/**
 * The Activity every screen of the app extends.
 */
public class SuperActivity extends Activity {
}
