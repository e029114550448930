/*
 * Holds one list row's data as a string-to-string map kept by reference; reads return null for
 * absent keys, and setItemParam returns the value just stored.
 */
package bb.fwf.monochrono;

import java.util.HashMap;

public class ListItem__HashMap {
        HashMap<String, String> params;
        
        public ListItem__HashMap(HashMap<String, String> params) {
                this.params = params;
        }
        
        public String getItemParams(String key) {
                return params.get(key);
        }

        public String setItemParam(String key, String value) {
                params.put(key, value);
                return params.get(key);
        }
}
