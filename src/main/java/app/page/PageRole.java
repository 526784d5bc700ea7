package app.page;

/**
 * 페이지 역할
 */
public enum PageRole {
    COVER,
    PROLOG,
    /**
     * Spelled EPLIOG here but EPILOG in PageKind, so names don't map between the two enums.
     */
    EPLIOG,
    PAGE
}
