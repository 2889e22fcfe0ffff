/*
 * Serialises recorded strokes to the path JSON of rec_path_tab, one object per stroke, in the
 * collection's iteration order.
 */
package app.gesture.replay;

import com.bz.speedup.plugin.speedtool.gesture.TrackGestureView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Writes recorded strokes as the path JSON of rec_path_tab:
 * [{"n":name,"nd":delay ms,"p":[{"x":x,"y":y,"u":ms since the stroke began}]}].
 */
public class TrackSerializer {
    public static String toJson(Collection<TrackGestureView.GesturePath> paths) {
        JSONArray gestures = new JSONArray();
        try {
            for (TrackGestureView.GesturePath path : paths) {
                JSONArray points = new JSONArray();
                for (TrackGestureView.TrackPoint point : path.points) {
                    // Example point: {"x":120.5,"y":300,"u":40}.
                    points.put(new JSONObject().put("x", point.x).put("y", point.y).put("u", point.time));
                }
                gestures.put(new JSONObject().put("n", path.name).put("nd", path.delay).put("p", points));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gestures.toString();
    }
}
