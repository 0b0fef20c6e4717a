/*
 * Parses the validator's placementId into the request's field b. Call AdConfigValidator.isValid
 * first, since a non-numeric id makes parseInt throw NumberFormatException.
 */
package app.sdk.coin.core;

import com.tmsdk.module.coin.AdRequestData;

/**
 * Makes the coin SDK's request for a checked config: its ad position.
 */
public class AdRequestFactory {

    public static AdRequestData createRequestData(AdConfigValidator validator) {
        AdRequestData requestData = new AdRequestData();
        requestData.b = Integer.parseInt(validator.adConfig.placementId);
        return requestData;
    }
}
