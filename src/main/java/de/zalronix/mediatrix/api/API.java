/*
 * Gives one process-wide entry object whose service center holds the global settings; the settings
 * file is read once, when the API class is first used, and every lookup then comes from memory, so
 * later edits of the file are not seen.
 */
package de.zalronix.mediatrix.api;

import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Entry to the client's services.
 */
public class API {

	private static final API clientAPI = new API();

	private final ServiceCenterAPI serviceCenterAPI = new ServiceCenterAPI();

	public static API getClientAPI() {
		return clientAPI;
	}

	public ServiceCenterAPI getServiceCenterAPI() {
		return serviceCenterAPI;
	}

	/**
	 * The global settings of the client, read once from ~/.zalronix/global.properties.
	 */
	public static class ServiceCenterAPI {

		private final Properties settings = new Properties();

		/**
		 * Package-private, so only the API object builds it; a missing file leaves every lookup to
		 * its default, and other read errors are logged instead of thrown.
		 */
		ServiceCenterAPI() {
			File file = new File(System.getProperty("user.home"), ".zalronix/global.properties");
			try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
				settings.load(in);
			} catch (FileNotFoundException e) {
				// without the file every setting has its default
			} catch (IOException e) {
				Log.logerror(e);
			}
		}

		public String getGlobalString(String key, String defaultValue) {
			return settings.getProperty(key, defaultValue);
		}
	}
}
