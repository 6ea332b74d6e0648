package de.zalronix.base.client;

import de.zalronix.mediatrix.api.interfaces.IUserProfil;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The profile of the user of this client, kept in ~/.zalronix/userprofile.properties from one start
 * to the next. Every change is saved at once.
 */
public class UserProfile implements IUserProfil {

	/**
	 * Made on the first call to getUserProfile and never replaced, so the file is read only once
	 * per run.
	 */
	private static UserProfile userProfile = null;

	private final File file = new File(System.getProperty("user.home"), ".zalronix/userprofile.properties");

	private final Properties values = new Properties();

	private UserProfile() {
		// Read as UTF-8 through a Reader, not with the ISO-8859-1 that Properties.load uses for a
		// stream.
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			values.load(in);
		} catch (FileNotFoundException e) {
			// a new user starts with an empty profile
		} catch (IOException e) {
			Log.logerror(e);
		}
	}

	public static synchronized UserProfile getUserProfile() {
		// Synchronized so that two threads asking at once still get one instance.
		if (userProfile == null) userProfile = new UserProfile();
		return userProfile;
	}

	public String getConstraints(String key) {
		return values.getProperty(key);
	}

	/**
	 * Every call rewrites the whole file; synchronized so two saves do not write it at the same
	 * time.
	 */
	public synchronized void setConstraints(String key, String value) {
		values.setProperty(key, value);
		// Creates ~/.zalronix on the first save; if the save fails, the value stays in memory and
		// the error is only logged.
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			values.store(out, "user profile");
		} catch (IOException e) {
			Log.logerror(e);
		}
	}

	public int getCheck(String key) {
		return getNumber(key);
	}

	public void setCheck(String key, int value) {
		setNumber(key, value);
	}

	/** Numbers are stored in decimal; a hand-written 0xFF0000 is read as well. */
	public int getNumber(String key) {
		String value = getConstraints(key);
		// Integer.decode reads "0xFF0000" as 16711680 and "#FF0000" the same, but "010" as octal
		// 8; text that is no number throws NumberFormatException.
		return value == null ? 0 : Integer.decode(value.trim());
	}

	public void setNumber(String key, int value) {
		setConstraints(key, String.valueOf(value));
	}

	public String getProperty(String key) {
		return getConstraints(key);
	}

	public void putProperty(String key, String value) {
		setConstraints(key, value);
	}
}
