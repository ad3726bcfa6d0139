package com.renvivan.adplacementmanager.model;

/**
 * This class holds the information needed to perform a valid search query: the site, the view and
 * the {@link Section}.
 *
 * <br><br>
 * A <code>null</code> section is replaced by an empty {@link Section}, which only matches the
 * default <code><b>*</b></code> key.
 */
public class PlacementConfiguration {

    private final String site;
    private final String view;
    private final Section section;

    public PlacementConfiguration(String site, String view, Section section) {
        super();
        this.site = site;
        this.view = view;
        // site and view are kept even when null. A null view still builds a lookup key, "null_"
        // plus the breakpoint, in PlacementsJSON.
        this.section = section == null ? new Section() : section;
    }

    public Section getSection() {
        return section;
    }

    public String getSite() {
        return site;
    }

    public String getView() {
        return view;
    }

    @Override
    public String toString() {
        return "PlacementConfiguration{" +
                "site='" + site + '\'' +
                ", view='" + view + '\'' +
                ", section=" + section +
                '}';
    }
}
