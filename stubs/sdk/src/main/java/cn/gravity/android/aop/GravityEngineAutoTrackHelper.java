// Stand-in for the Gravity engine's GravityEngineAutoTrackHelper: click statistics go to the
// vendor's servers, so nothing is recorded.
package cn.gravity.android.aop;

import android.view.View;
import android.widget.AdapterView;

public class GravityEngineAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackViewOnClick(View view, String name) {
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
    }
}
