package cl.norratra.globales;

public class Version {

    /**
     * Fixed text; NorratraApp builds its logged version from its own fields instead.
     */
    public static final String VERSION = "5.0";
}
