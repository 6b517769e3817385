package u30070u3007oO08.u3007oOOo8.Oo0;

import android.util.Log;

/** Debug log under the name the payment code calls it by. */
public class Oo0_2 {

    public static void Oo0〇8(String msg) {
        Log.d("Oo0_2", String.valueOf(msg));
    }
}
