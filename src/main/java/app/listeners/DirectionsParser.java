/*
 * Turns a directions response, held as an XML DOM, into an ordered list of map points for drawing
 * a route. For each step element, parseRoutePoints adds the step's start_location, then every
 * point decoded from its polyline points text, then its end_location. findChildIndex does every
 * child lookup by tag name. A null document, or one with no step elements, gives an empty list.
 */
package app.listeners;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DirectionsParser {

    public ArrayList<LatLng> parseRoutePoints(Document root) {
        ArrayList<LatLng> result = new ArrayList<>();
        if (root == null) {
            return result;
        }
        NodeList steps = root.getElementsByTagName("step");
        if (steps.getLength() <= 0) {
            return result;
        }
        // Each step must have start_location, polyline and end_location children, each with the
        // needed lat, lng or points child; findChildIndex returns -1 when one is absent, item(-1)
        // gives null, and the parse ends with an exception.
        for (int k = 0; k < steps.getLength(); k++) {
            Node step = steps.item(k);
            NodeList stepNodes = step.getChildNodes();
            Node stepStartNode = stepNodes.item(findChildIndex(stepNodes, "start_location"));
            NodeList stepStartNodes = stepStartNode.getChildNodes();
            double startLat = Double.parseDouble(stepStartNodes.item(findChildIndex(stepStartNodes, "lat")).getTextContent());
            double startLon = Double.parseDouble(stepStartNodes.item(findChildIndex(stepStartNodes, "lng")).getTextContent());
            LatLng startLocation = new LatLng(startLat, startLon);
            result.add(startLocation);

            Node stepPolylineNode = stepNodes.item(findChildIndex(stepNodes, "polyline"));
            NodeList stepPolylineNodes = stepPolylineNode.getChildNodes();
            String polyline = stepPolylineNodes.item(findChildIndex(stepPolylineNodes, "points")).getTextContent();

            ArrayList<LatLng> polylineLocations = new ArrayList<>();
            // Decodes the encoded polyline format: each coordinate is a delta from the previous
            // point in units of 1e-5 degrees, written as 5-bit chunks offset by 63.
            int index = 0, len = polyline.length();
            int lat = 0, lng = 0;
            while (index < len) {
                int b, shift = 0, result2 = 0;
                do {
                    // Bit 0x20 means another chunk follows, and each later chunk is shifted 5 bits
                    // higher; a string that ends mid-value makes charAt throw.
                    b = polyline.charAt(index++) - 63;
                    result2 |= (b & 0x1F) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit carries the sign: for example, 5 (binary 101) gives ~2 = -3,
                // while 4 gives 2.
                int dlat = (((result2 & 1) > 0) ? ~(result2 >> 1) : (result2 >> 1));
                lat += dlat;
                shift = 0;
                result2 = 0;
                do {
                    b = polyline.charAt(index++) - 63;
                    result2 |= (b & 0x1F) << shift;
                    shift += 5;
                } while (b >= 0x20);
                int dlng = (((result2 & 1) > 0) ? ~(result2 >> 1) : (result2 >> 1));
                lng += dlng;

                // The running sums are scaled back to degrees, so 3850000 becomes 38.5.
                LatLng p = new LatLng( ((lat/100000.0)), ((lng/100000.0)) );
                polylineLocations.add(p);
            }
            for (int i = 0; i < polylineLocations.size(); i++) {
                double myLat = polylineLocations.get(i).latitude;
                double myLng = polylineLocations.get(i).longitude;
                LatLng locationInPolyline = new LatLng(myLat, myLng);
                result.add(locationInPolyline);
            }
            Node stepEndNode = stepNodes.item(findChildIndex(stepNodes, "end_location"));
            NodeList stepEndNodes = stepEndNode.getChildNodes();
            double endLat = Double.parseDouble(stepEndNodes.item(findChildIndex(stepEndNodes, "lat")).getTextContent());
            double endLon = Double.parseDouble(stepEndNodes.item(findChildIndex(stepEndNodes, "lng")).getTextContent());
            LatLng endLocation = new LatLng(endLat, endLon);
            result.add(endLocation);
        }
        return result;
    }

    /**
     * Only direct children are scanned, and the first match wins; text nodes never match because
     * their name is #text.
     */
    public final int findChildIndex(NodeList items, String tagName) {
        for (int i = 0; i < items.getLength(); i++) {
            if (items.item(i).getNodeName().equals(tagName)) {
                return i;
            }
        }
        return -1;
    }
}
