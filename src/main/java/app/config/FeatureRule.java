/*
 * Holds one feature's targeting rule and decides whether the current device and user satisfy it. A
 * loader feeds it key/value settings through setProperty, which fill the allowed sets, the expiry,
 * the modulus sampling and the event list. setContext then stores the device and user values to
 * test against. isLegal runs the expiry, language, nation, vendor, OS version, modulus and
 * user-type checks together, and resolveValue may swap a placeholder value for a context value, so
 * both belong after setContext.
 */
package app.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.agent.util.AgentUtils;

public class FeatureRule {

	    // Member Variables 
	    String featureId = null;  
	    /**
	     * The four allow-sets are filled from colon-separated values by setProperty; an empty set
	     * lifts the nation and language limits, while vendor and OS version still need a non-null
	     * context value.
	     */
	    Set<String> nations = null;//允许的国家
	    Set<String> languages = null;//允许的语言
	    Set<String> osVersions = null;//允许的系统编号
	    Set<String> vendors = null;//允许的厂商
	    boolean requiresUserType = false;
	    /**
	     * Context values come from setContext, which lowercases them all except userKey and
	     * requiredUserType.
	     */
	    String nation = null;//用户在制定国家
	    String language = null;//用户在指定的语言
	    String osVersion = null;//用户在制定的系统版本
	    String vendor = null;//用户在制定的厂商
	    String userKey = null;//用户ID
	    String userType = null;
	    String requiredUserType = null;
	    
	    /**
	     * Both stay -1 unless configured, and when both are -1 the modulus check is skipped.
	     */
	    long divisor = -1;//除数
	    long mod = -1;//余数 
	    /**
	     * Expiry as epoch milliseconds; -1, the default and the result of an unparsable number,
	     * makes the rule count as expired.
	     */
	    long expiration = -1;
	 
	    /**
	     * Event names this rule is linked to, filled from the eventlist setting.
	     */
	    Set<String> events = null;
	    boolean wordTrace = false; 
	    /**
	     * Value reported for the feature; it may be a placeholder that resolveValue replaces.
	     */
	    String value = null;
	    
	    public FeatureRule(String feature) {
	        featureId = feature;
	        nations = new HashSet<String>();
	        languages = new HashSet<String>();
	        osVersions = new HashSet<String>();
	        vendors = new HashSet<String>();
	        events = new HashSet<String>();
	    }

	    /*语言限制*/
	    private boolean languageMatches() {
	    	// Passes when no languages are listed; otherwise the context language must be in the
	    	// set, so a null language fails.
	    	return languages.size() == 0 || languages.contains(language);
	    }
	    
	    private boolean modMatches() {
	    	// Samples users by key: characters 8 to 15 of userKey are read as hex and the rule
	    	// passes when that number modulo divisor equals mod. A slice of 0000000a gives 10, and
	    	// with divisor 3 and mod 1 it passes since 10 % 3 == 1. A zero divisor or a key
	    	// shorter than 16 characters fails, and a mod left at -1 never equals a remainder of a
	    	// non-negative number.
	    	if(!(mod == -1 && divisor == -1)) { 
	    		if (divisor == 0) {
	    			return false;
				} 
	    		if (userKey == null || userKey.length() < 16) {
	    			return false;
				} else {
					long uid = parseHex(userKey.substring(8, 16));
					// uid >= 0 rejects the -1 that parseHex returns for a slice that is not hex.
					if (uid >= 0 && uid % divisor == mod) {
						return true;
					} else {
						return false;
					} 
				} 
			} 
	    	return true;
	    }

	    /*nation*/
	    private boolean nationMatches() {
	    	return nations.size() == 0 || nations.contains(nation);
	    } 
	    
	    /*系统版本限制*/
	    private boolean osVersionMatches() {
	    	// A null OS version fails even when no versions are listed.
	    	if (osVersion == null) {
	    		return false;
	    	} 
	    	if (osVersions.size() == 0) {
	    		return true;
	    	} 
	    	
	    	// Each entry is an operator prefix followed by a version, and one matching entry is
	    	// enough. String.compareTo compares character by character, so 7.1 against gte7.0
	    	// passes. gte and lte are tested before gt and lt because they begin with those
	    	// shorter prefixes; an entry with no known prefix never matches.
	    	for (String version : osVersions) { 
				if (version.startsWith("gte")) {
					if(osVersion.compareTo(version.substring(3)) >= 0) {//当前版本 >= 限制版本
						return true;
					}
				}
				else if (version.startsWith("lte")) {
					if(osVersion.compareTo(version.substring(3)) <= 0) {//当前版本 <= 限制版本
						return true;
					}
				}
				else if (version.startsWith("gt")) {
					if(osVersion.compareTo(version.substring(2)) > 0) {//当前版本 >限制版本
						return true;
					}
				}
				else if (version.startsWith("lt")) {
					if(osVersion.compareTo(version.substring(2)) < 0) {//当前版本 <  限制版本
						return true;
					}
				}
				else if (version.startsWith("eq")) {
					if(osVersion.compareTo(version.substring(2)) == 0) {//相同
						return true;
					}
				}
			} 
	    	
	    	return false;
	    }
	    
	    private boolean userTypeMatches() {
	    	// Only checked when newuser=1 was set; the context user type must then equal the
	    	// required type exactly, and only userType is lowercased by setContext.
	    	if (requiresUserType) {
	    		if((userType != null && requiredUserType != null && userType.equals(requiredUserType))) {
	    			return true;
	    		}else {
	    			return false;
	    		}
	    	}else {
	    		return true;
	    	}
	    }

	    /*厂商限制*/
	    private boolean vendorMatches(){
	    	// Unlike nation and language, a null vendor fails even when no vendors are listed.
	    	return vendor != null &&(vendors.size() == 0 || vendors.contains(vendor));
	    }
	    
	    public Set<String> getEvents() {
	        return events;
	    }

	    public String getFeatureId() {
	        return featureId;
	    }

	    public String getValue() {
	        return value;
	    } 

	    public boolean isNotExpired(){ 
	        // Passes only when an expiry was set and the current time has not passed it.
	        return (expiration >= 0 && System.currentTimeMillis() <= expiration);
	    } 
	    
	    public boolean isLegal() {
	    	// Building the debug text runs every check once; the return line then runs them again
	    	// with short-circuiting.
	    	AgentUtils.logDebugPair("ifExpirationLegal:", isNotExpired() + "  ifLangLegal:" + languageMatches() + "  ifNationLegal:" + nationMatches() 
	    			+"  ifVendorLegal:"+vendorMatches() +  "  ifOsVersionLegal:" + osVersionMatches() + "  ifModLegal:" + modMatches() + " ifUserMatchReq:" + userTypeMatches() );
	    	return isNotExpired() && languageMatches() && nationMatches() 
	    			&& vendorMatches() && osVersionMatches() && modMatches() && userTypeMatches();
	    } 
	    
	    public void resolveValue() {
	    	// Placeholders are matched in lower case because parseProperties lowercases every
	    	// value; a null context field turns the value null, and any other value is left
	    	// unchanged.
	    	if (value == null) {
	    		return;
	    	}
	    	
	    	switch (value) {
			case "${nation}":
				value = nation;
				break;
			case "${lang}":
				value = language;
				break;
			case "${osversion}":
				value = osVersion;
				break;
			case "${vendor}":
				value = vendor;
				break;
			default:
				break;
			}
	    } 
	    
	    @Override
	    public String toString() {
	    	// Leaves out userKey and the user-type fields.
	    	StringBuilder fea = new StringBuilder();
	    	
	    	fea.append("FeatureDefaultComponent{"); 
	    	
	    	fea.append("feature_id='").append(featureId).append('\'');
	    			fea.append(", refNations=").append(nations);
	    	fea.append(", refLangs=").append(languages);
	    	fea.append(", refOsVersions=").append(osVersions);
	    	fea.append(", refVendors=").append(vendors);
	    	fea.append(", nation='").append(nation).append('\'');
	    	fea.append(", lang='").append(language).append('\'');
	    	fea.append(", osVersion='").append(osVersion).append('\'');
	    	fea.append(", vendor='").append(vendor).append('\'');
	    	fea.append(", divisor=").append(divisor);
	    	fea.append(", mod=").append(mod);
	    	fea.append(", expiration=").append(expiration);
	    	fea.append(", events=").append(events);
	    	fea.append(", value='").append(value).append('\'');
	    	fea.append('}');
	    	
	    	return fea.toString();
	    }
	    
	    /*解析properties文件内容*/
	    public void setProperty(String name, Object value) { 
	    	// Set-valued names add their colon-separated parts, so repeated keys for one feature
	    	// accumulate. Numeric names replace the field and fall back to -1 when the text is not
	    	// a long, for example expiration=abc. Unknown names are ignored.
	    	switch (name) {
			case "nation":{
				/*限制nation：pattern为  nation=cn:gb:sg:hk:twb*/
				String[] nas = value.toString().split(":");
				Collections.addAll(nations, nas);
			}
				break;
			case "lang":{
				/*限制lang：pattern为  lang=en:zh_cn:zh_sg*/
				String[] langs = value.toString().split(":");
				Collections.addAll(languages, langs);
			}
				break;
			case "osversion": {
				/*限制osversion：pattern为    osversion=gte6.0:lte7.0   */
				String[] vers = value.toString().split(":");
				Collections.addAll(osVersions, vers);
			}
				break;
			case "vendor":{
				/*限制vendor：pattern为  vendor=xiaomi:samsung:htc:huawei*/
				String[] vendor = value.toString().split(":");
				Collections.addAll(vendors, vendor);
			}
				break;
			case "expiration":{
				/*feature生效截止时间：pattern为  expiration=1483198233922*/
				try {
					 expiration = Long.parseLong(value.toString());
				} catch (NumberFormatException e) { 
					expiration = -1l;
				}
			}
				break;
			case "divisor":{
				/*divisor：除数，pattern为  divisor=10*/
				try {
					 divisor = Long.parseLong(value.toString());
				} catch (NumberFormatException e) {
					divisor = -1;
				}
			}
				break;
			case "mod":{
				/*mod是divisor的余数*/
				try {
					 mod = Long.parseLong(value.toString());
				} catch (NumberFormatException e) { 
					mod = -1;
				}
			}
				break;
			case "eventlist":{
				/*关联的event的list：pattern为   eventlist=app_installed:app_uninstalled:app_updated*/
				String[] list = value.toString().split(":");
				Collections.addAll(events, list);
			}
				break;
			case "wordtrace":{
				/*是否开启word日志跟踪：pattern为  wordtrace=1*/
				wordTrace = value.toString().equals("1");
			}
				break;
			case "value":{
				/*给event的参数的值：pattern为   value=0*/
				this.value = value.toString();
			}
				break;
				
			case "newuser":{
				// Only the exact text 1 makes the user-type check apply.
				requiresUserType = value.toString().equals("1");
			}
			
			default:
				break;
			} 
	    }
	    
	    public void setContext(String userKey, String nation, String language, 
	    		String osVersion, String vendor, String userType, String requiredUserType) {
	    	
	    	this.userKey = userKey; 
	    	this.nation = nation == null ? null : nation.toLowerCase();
	    	this.language = language == null ? null : language.toLowerCase();
	    	this.osVersion = osVersion == null ? null : osVersion.toLowerCase();
	    	this.vendor = vendor == null ? null : vendor.toLowerCase();
	    	
	    	this.userType = userType!=null? userType.toLowerCase():null;
			this.requiredUserType = requiredUserType;
	    } 
	    
	    private long parseHex(String s) {
	    	try { 
	    	    return Long.valueOf(s, 16); 
	    	} catch (NumberFormatException e) { 
	    		return -1; 
	    	} 
	    }  
	}
