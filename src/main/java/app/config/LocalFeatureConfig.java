/*
 * Reads feature rules from a properties stream, either a bundled asset or a file in the app's
 * external files directory, and keeps the ones that hold on this device. parseProperties groups
 * keys by feature into FeatureRule objects, gives each the device and user context, drops those
 * failing isLegal, and indexes the rest by event name and by the word-trace flag. Lookups go
 * through getEventFeatures, which pairs each feature id with its value and drops rules that have
 * since expired.
 */
package app.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import app.agent.util.AgentUtils;
import app.config2.AppInfo;
import app.net.http.StreamUtil;

public class LocalFeatureConfig implements ConfigListener {
	/**
	 * features maps feature id to rule and featureEvents maps event name to feature ids; repeated
	 * parseProperties calls add to them, and entries leave only when a rule is illegal or expired.
	 */
	String keyPrefix = null; 
	int keyPrefixLength = 0;
	Map<String, FeatureRule> features = null;
	Map<String, Set<String>> featureEvents = null; 
	Set<String> wordTraceFeatures = null; 
	
	public LocalFeatureConfig() {
		// Keys look like "featuredef.<appId>.<feature>.<name>". Keys are lowercased before
		// matching, and so is this prefix.
		keyPrefix = ("featuredef."+ AppInfo.appId +".").toLowerCase(); 
		keyPrefixLength = keyPrefix.length();
		features = new HashMap<String, FeatureRule>(); 
		featureEvents = new HashMap<String, Set<String>>(); 
		wordTraceFeatures = new HashSet<String>();
	} 
	
	public void loadFromAssets(Context context) { 
		InputStream fileReader = null;

		try { 
            AssetManager assetMgr = context.getAssets(); 
            if(assetMgr != null) {
            	// A missing asset or a read error is caught and only logged, leaving the maps as
            	// they were.
            	fileReader = assetMgr.open("koala_event_sampling.properties");
            	parseProperties(context, fileReader);
            } 
		} catch(Exception ex) { 
			if (AgentUtils.isDebugLogEnabled()) {
				AgentUtils.logDebugPair("FeatureConfig init from default file failed.",ex.getMessage());
			}
		}finally {
			StreamUtil.closeQuietly(fileReader);
		}
	} 
	
	public boolean loadFromLocalFile(Context context){
		boolean externalStorageAvailable = false; 
		  try {
		      String state = Environment.getExternalStorageState();
		      // Storage counts as readable when it is mounted, or when the primary external
		      // storage is reported removable.
		      if (Environment.MEDIA_MOUNTED.equals(state) 
		    		  || Environment.isExternalStorageRemovable()) { 
		          // 可以读
		    	  externalStorageAvailable = true;
		      } else {
		          externalStorageAvailable = false;
		      }
		  } catch (Exception e) {
		      // something went wrong
			  externalStorageAvailable = false;
		  }
		
		
		if (externalStorageAvailable) {
		FileInputStream fileReader = null;

		try { 
			// The file sits in a kk folder under the app's external files directory; the method
			// returns true only when the file exists and parsing threw nothing.
			File file = new File(context.getExternalFilesDir("")+"/kk","koala_event_sampling.properties"); 
			if(file.exists()) { 
				fileReader = new FileInputStream(file); 
				parseProperties(context, fileReader);
				AgentUtils.logDebugPair( "FeatureConfig init from local file.","succeeds.");
				return true;
			} 
		} catch(Exception ex) { 
			if (AgentUtils.isDebugLogEnabled()) {
				AgentUtils.logDebugPair("FeatureConfig init from local sdcard file failed.",ex.getMessage());
			}
		} finally {
			StreamUtil.closeQuietly(fileReader);
		}
		} 
		return false;
	} 
	
	public void parseProperties(Context context, InputStream configs) throws IOException { 
		Properties properties = new Properties(); 
		properties.load(configs); 
		
		String property, value, name, fea; 
		int splitIndex, valIndex; 
		for (Map.Entry<Object, Object> entry : properties.entrySet()) { 
			// Keys and values are lowercased first, so the prefix, feature names and setProperty
			// names all match regardless of case.
			property = entry.getKey().toString().toLowerCase();
			value = entry.getValue().toString().toLowerCase();
			
			if (property.startsWith(keyPrefix) && value.length() > 0) { 
				fea = property.substring(keyPrefixLength); 
				
				// For the key featuredef.<appId>.f1.nation the rest after the prefix is f1.nation,
				// split at the first dot into feature f1 and name nation; a rest with no dot, or
				// starting with one, is dropped.
				splitIndex = fea.indexOf("."); 
				if (splitIndex > 0) {  
					property = fea.substring(0, splitIndex); 
					valIndex = splitIndex + 1; 
					name = fea.substring(valIndex); 
					
					if (!features.containsKey(property)) {
						features.put(property, new FeatureRule(property));
					} 
					features.get(property).setProperty(name, value.toLowerCase());  
				} 
			} 
		} 
		
		List<String> illegalFeatures = new ArrayList<String>();
		// Every rule gets the same device context. Failing ids are collected and removed after the
		// loop, because removing from features while iterating its values would throw
		// ConcurrentModificationException.
		for (FeatureRule feaDef : features.values()) { 
			feaDef.setContext(AppInfo.getUserKey(), AgentUtils.getSimCountry(context), AgentUtils.getLocaleString(), AgentUtils.getOsVersion(), 
					AgentUtils.getManufacturer(), AppInfo.getUserType(),AppInfo.getRequiredUserType());
			if (!feaDef.isLegal()) {
				illegalFeatures.add(feaDef.getFeatureId()); 
				continue;
			} 
			
			// Runs only for legal rules and after setContext, so placeholders take this device's
			// values.
			feaDef.resolveValue(); 
        	for (String eve : feaDef.getEvents()) { 
				if (!featureEvents.containsKey(eve)) {
					featureEvents.put(eve, new HashSet<String>());
				} 
				featureEvents.get(eve).add(feaDef.getFeatureId());
			} 
			
			if (feaDef.wordTrace) {
				wordTraceFeatures.add(feaDef.getFeatureId());
			} 
			if(AgentUtils.isDebugLogEnabled()) {
				AgentUtils.logDebugPair( "LOAD LEGAL FeatureDefault",feaDef.toString());
			}
		} 
		
		for (String feaId : illegalFeatures) {
			features.remove(feaId);
		} 
	} 
	  
	/**
	 * Expired rules are removed lazily here, the first time they are looked up after their expiry.
	 */
	public synchronized boolean isFeatureValid(String featureId) {
		FeatureRule feature = features.get(featureId); 
		if (feature == null) {
			return false;
		} 
		
		if (feature.isNotExpired()) {
			return true;
		}else{
			//过期，删除 
			features.remove(featureId);
			return false;
		}
	}
	 
	public Set<String> getEventFeatures(String eventName) {
		Set<String> eventFeatures = featureEvents.get(eventName); 
		if (eventFeatures == null) {
			return null;
		} 
		
		Set<String> eventFeatureValues = new HashSet<String>();
		FeatureRule fr;
		// Ids still listed for the event after their rule was removed fail isFeatureValid and are
		// skipped. Each entry is id:value, or id: when the value is null; an event never seen
		// gives null and one whose rules are all invalid gives an empty set.
		for (String featureId : eventFeatures) { 
			if(isFeatureValid(featureId)) {
				fr = features.get(featureId); 
				eventFeatureValues.add(fr.getValue() == null ? featureId + ":" : featureId + ":" + fr.getValue());
			} 
		} 
		return eventFeatureValues;
	} 
}
