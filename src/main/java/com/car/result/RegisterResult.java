package com.car.result;

/**
 * The reply to a user registration (WebServiceClient.registeUser): 0 = registered, 392-396 refusals.
 */
public class RegisterResult extends WSResult {
}
