/*
 * Holds the process-wide meta settings: an on/off switch, a refresh interval and an env object
 * whose net entry getNet reads. update applies a JSON object, reschedules through Scheduler and
 * mirrors the values into the META_INFO shared preferences, and load restores them from there.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;
import app.config2.Scheduler;

public class MetaConfig implements ConfigSection {

	public boolean switchOn = true; 
    /**
     * Twelve hours, 43,200,000 ms.
     */
    public int intervalMillis = 12 * 60 * 60 * 1000;
    public JSONObject env; 
  	/**
  	 * Created eagerly; getInstance always returns this one object.
  	 */
  	private static MetaConfig instance = new MetaConfig();

    private MetaConfig() {
        env = new JSONObject();    
        try {
			env.put("net", 0);
		} catch (JSONException e) { 
		} 
    } 
    
    public static MetaConfig getInstance() {
        return instance;
    } 
    
    public boolean isEnabled(Context ctx) {
    	return this.switchOn;
    }

    public void update(Context context, JSONObject object) {
    	SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editor = preferences.edit(); 
    	
    	try { 
            // A missing or non-integer key throws JSONException; fields already assigned keep
            // their new values, and the preference edits made so far are still applied after the
            // catch.
            switchOn = object.getInt("switch") == 1;
            editor.putBoolean("meta_switch", switchOn);  
            // When switched off only the switch is saved; interval and env keep their previous
            // values.
            if (!switchOn) { 
            	editor.apply();
            	return; 
            }
            
            // The interval arrives in seconds, so 3600 becomes 3,600,000 ms; the product is int
            // arithmetic, which fits only up to 2147483 seconds.
            intervalMillis = object.getInt("interval") * 1000;
            Scheduler.schedule(intervalMillis);
            editor.putInt("meta_interval", intervalMillis);
            
            env = object.getJSONObject("env"); 
            editor.putInt("meta_env_net", env.getInt("net")); 
        } catch (JSONException e) { 
            e.printStackTrace();
        }
    	
        editor.apply();
    } 
    
    /**
     * Returns 0 when env is null or has no net entry.
     */
    public int getNet() { 
    	try {
    		if (env == null) {
    			return 0;
			}
    		return env.getInt("net");
		} catch (JSONException e) { 
			e.printStackTrace();
			return 0;
		} 
    }

    public void load(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
    	// Current field values serve as defaults for keys never saved; env is rebuilt holding only
    	// net.
    	switchOn = preferences.getBoolean("meta_switch", switchOn);
    	intervalMillis = preferences.getInt("meta_interval", intervalMillis);

		try {
			int net = preferences.getInt("meta_env_net", 0);
			env = new JSONObject().put("net", net);
		} catch (JSONException e) {
			if (AgentUtils.isDebugLogEnabled()) {
				AgentUtils.logInfoPair("FATAL EXCEPTION MetaConfig",e.getMessage());
			}
		}
    }
}
