/*
 * Callback that receives a registration code as a string.
 */
package com.rentatec.navigator.util;

public interface RegistrationCodeListener
{
	public void onRegistrationCodeFound(String uuid);
}
