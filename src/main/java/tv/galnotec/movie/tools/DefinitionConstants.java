/*
 * Public static strings that name video definition levels, plus a base address for service
 * requests; none of them is final.
 */
package tv.galnotec.movie.tools;

public class DefinitionConstants {
	public static String DEFINITION_SD = "SD";
	public static String DEFINITION_HD = "HD";
	public static String DEFINITION_SC = "SC";
	public static String DEFINITION_1080P = "1080P";
	public static String DEFINITION_REAL = "REAL";
	public static String API_BASE_URL = "http://ottservice.example/";
}
