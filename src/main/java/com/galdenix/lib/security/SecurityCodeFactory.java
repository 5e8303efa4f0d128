/*
 * Hands out one cached SecurityCode per code key. PC_CODE gets a PCSecurityCode and DONGLE_CODE a
 * DongleSecurityCode; each is made on its first request and returned from the map afterwards.
 */
package com.galdenix.lib.security;

import java.util.HashMap;

public class SecurityCodeFactory implements CodeConstants {
    
    private static final HashMap<String, SecurityCode> securityMap = new HashMap<>();
    
    public static SecurityCode createSecurityCode(String impl) {
        if (!securityMap.containsKey(impl)) {
            SecurityCode securityCode = null;
            if (null != impl) {
                switch (impl) {
                    case PC_CODE:
                        securityCode = new PCSecurityCode();
                        break;
                    case DONGLE_CODE:
                        securityCode = new DongleSecurityCode();
                        break;
                }
            }
            
            // Unknown or null keys are not stored, so they return null each time and are looked up
            // again on the next call.
            if (securityCode != null) {
                securityMap.put(impl, securityCode);
            }
        }
        
        return securityMap.get(impl);
    }
    
}
