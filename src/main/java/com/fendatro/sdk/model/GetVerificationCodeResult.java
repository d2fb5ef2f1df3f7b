/*
 * Declares no fields of its own, so only the inherited envelope is read from the response.
 */
package com.fendatro.sdk.model;

public class GetVerificationCodeResult extends BaseData {
}
