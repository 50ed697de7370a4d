package net.telretec.ui.home;

import android.app.Activity;

/**
 * The launcher screen, which a download notification opens.
 */
public class MainActivity extends Activity {
}
