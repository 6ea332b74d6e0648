package de.zalronix.mediatrix.api.interfaces;

/**
 * The settings of the signed-in user. Unset checks and numbers are 0, unset properties null.
 */
public interface IUserProfil {

	/**
	 * UserProfile keeps checks, numbers and properties under one set of keys.
	 */
	int getCheck(String key);

	void setCheck(String key, int value);

	int getNumber(String key);

	void setNumber(String key, int value);

	String getProperty(String key);

	void putProperty(String key, String value);
}
