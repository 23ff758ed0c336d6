/*
 * Holds the process-wide settings for word collection: a switch, an interval, line counts, a size
 * limit, an env object and a set of content names. update applies a JSON object and mirrors each
 * value into the META_INFO shared preferences under word_ keys, and load restores them. isEnabled
 * combines the switch with the total size AppInfo reports.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.agent.util.AgentUtils;
import app.config2.AppInfo;

public class WordConfig implements ConfigSection {

	public boolean enabled = true;
	/**
	 * Six hours, 21,600,000 ms.
	 */
	public int intervalMillis = 6 * 60 * 60 * 1000;
	public int lines = 10;
	public int memLines = 100; 
	public JSONObject env; 
	/**
	 * 200 KB, 204,800.
	 */
	public int sizeThreshold = 200 * 1024; 
	public Set<String> content = new HashSet<String>();
	
  	private static WordConfig instance = new WordConfig();
    
    private WordConfig() { 
    	env = new JSONObject();    
    	try {
    		env.put("net", 1);
    		content.add("word");
    	} catch (JSONException e) { 
    	}
    }
    
    public static WordConfig getInstance() {
        return instance;
    }
    
    public boolean isEnabled(Context ctx) {
    	// Enabled only while the switch is on and the total size is below the threshold, so a size
    	// of exactly 204,800 with the default threshold disables it.
    	if (!enabled) {
    		return false;
    	}
    	
    	long currSize = AppInfo.getTotalSize();
    	if (currSize < sizeThreshold) {
    		return true;
    	}
    	
    	return false;
    }
    
    public void update(Context context, JSONObject object) {
    	SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE); 
    	SharedPreferences.Editor editor = preferences.edit(); 
    	
    	try {  
            // Fields are set in order; a JSONException leaves later fields unchanged while the
            // edits made so far are still applied after the catch.
            enabled = object.getInt("switch") == 1;
            editor.putBoolean("word_switch", enabled); 
            if (!enabled) {
            	editor.apply();
            	return; 
            }
            
            // Seconds to milliseconds in int arithmetic, as in MetaConfig.
            intervalMillis = object.getInt("interval") * 1000;
            editor.putInt("word_interval", intervalMillis);
            
            lines = object.getInt("lines"); 
            editor.putInt("word_lines", lines);
            
            memLines = object.getInt("mem_lines"); 
            editor.putInt("word_mem_lines", memLines);
            
            env = object.getJSONObject("env"); 
            editor.putInt("word_env_net", env.getInt("net")); 
            
            sizeThreshold = object.getInt("size_threshold");
            editor.putInt("word_size_threshold", sizeThreshold);
            
            JSONArray entries = object.getJSONArray("content");
            content = new HashSet<String>();
            if (entries == null) {
            	entries = new JSONArray();
			} 
            // Blank or whitespace-only entries are skipped, while kept entries are stored
            // untrimmed.
            for (int i = 0, len = entries.length(); i < len; i++) {
            	if (!entries.getString(i).trim().equals("")) {
            		content.add(entries.getString(i));
                }
			} 
            
            // Joins the set into one comma-separated string in HashSet iteration order, which load
            // splits back apart.
            String joined = ""; 
            boolean isFirst = true;
            for (String entry : content) {
				if (isFirst) {
					isFirst = false;
					joined = entry;
				}else {
					joined = joined + "," + entry;
				}
			}
            editor.putString("word_content", joined);
            
        } catch (JSONException e) { 
            e.printStackTrace();
        }
    	
        editor.apply();
    } 
    
    /**
     * Returns 0 when env is null but 1 when env lacks a net entry.
     */
    public int getNet() { 
    	try {
    		if (env == null) {
    			return 0;
			}
    		return env.getInt("net");
		} catch (JSONException e) { 
			e.printStackTrace();
			return 1;
		}
    	
    } 

    public void load(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE); 
    	enabled = preferences.getBoolean("word_switch", enabled);
    	// When off, the other fields keep their current in-memory values.
    	if (!enabled) { 
    		return; 
    	}
    	
    	intervalMillis = preferences.getInt("word_interval", intervalMillis);
    	lines = preferences.getInt("word_lines", lines);
    	memLines = preferences.getInt("word_mem_lines", memLines);
    	try {
			int net= preferences.getInt("word_env_net", 1);
			env = new JSONObject().put("net", net);
		} catch (JSONException e) {
			if (AgentUtils.isDebugLogEnabled()) {
				AgentUtils.logInfoPair("FATAL EXCEPIOTN WordConfig",e.getMessage());
			}
		}
    	sizeThreshold = preferences.getInt("word_size_threshold", sizeThreshold);
    	// Defaults to the single entry word when never saved; empty parts between commas are
    	// dropped.
    	String[] entries = preferences.getString("word_content", "word").trim().split(","); 
    	
    	content = new HashSet<String>(); 
    	for (String entry : entries) {
    		if (!entry.equals("")) {
    			content.add(entry);
            }
    	} 
    }
}
