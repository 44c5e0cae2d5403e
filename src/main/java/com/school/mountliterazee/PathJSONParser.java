/*
 * Converts a directions response into drawable paths. parse walks routes, legs and steps, passes
 * each step's encoded polyline to decodePoly, and stores every decoded point as a map of "lat" and
 * "lng" strings. A JSONException, or any other exception such as a truncated polyline, ends the
 * walk early, and whatever was collected up to then is returned.
 */
package com.school.mountliterazee;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathJSONParser
{

  public List<List<HashMap<String, String>>> parse(JSONObject jObject)
  {
    List routes = new ArrayList();
    try
    {
      JSONArray jRoutes = jObject.getJSONArray("routes");

      for (int i = 0; i < jRoutes.length(); i++) {
        JSONArray jLegs = ((JSONObject)jRoutes.get(i)).getJSONArray("legs");
        // One point list is made per route, but it is added to the result after each leg, once
        // that leg's steps have filled it.
        List path = new ArrayList();

        for (int j = 0; j < jLegs.length(); j++) {
          JSONArray jSteps = ((JSONObject)jLegs.get(j)).getJSONArray("steps");

          for (int k = 0; k < jSteps.length(); k++) {
            String polyline = "";
            polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
            List list = decodePoly(polyline);

            for (int l = 0; l < list.size(); l++) {
              HashMap hm = new HashMap();
              hm.put("lat", Double.toString(((LatLng)list.get(l)).latitude));
              hm.put("lng", Double.toString(((LatLng)list.get(l)).longitude));
              path.add(hm);
            }
          }
          routes.add(path);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
    }
    return routes;
  }

  // Decodes an encoded polyline string into a list of coordinates.
  private List<LatLng> decodePoly(String encoded)
  {
    List poly = new ArrayList();
    int index = 0;
    int len = encoded.length();
    int lat = 0; int lng = 0;

    while (index < len) {
      int b;
      int shift = 0;
      int result = 0;
      do {
        // Subtracting '?' (63) leaves 5 data bits plus a continuation flag of 32. Chunks are OR-ed
        // in lowest first until a value below 32 ends the number, and a string cut off mid-number
        // throws here.
        b = encoded.charAt(index++) - '?';
        result |= (b & 0x1F) << shift;
        shift += 5;
      }while (b >= 32);
      // A low bit of 1 marks a negative value. '@' gives result 1, so dlat = 0 ^ -1 = -1, while
      // 'A' gives result 2, so dlat = 1.
      int dlat = (result & 0x1) != 0 ? (result >> 1 ^ 0xFFFFFFFF) : result >> 1;
      lat += dlat;

      shift = 0;
      result = 0;
      do {
        b = encoded.charAt(index++) - '?';
        result |= (b & 0x1F) << shift;
        shift += 5;
      }while (b >= 32);
      int dlng = (result & 0x1) != 0 ? (result >> 1 ^ 0xFFFFFFFF) : result >> 1;
      lng += dlng;

      // The values are running sums of deltas scaled by 100000, so a total of 1234567 becomes
      // 12.34567 degrees.
      LatLng p = new LatLng(lat / 100000.0D, lng / 100000.0D);
      poly.add(p);
    }

    return poly;
  }
}
