/*
 * Kinds of page within a book: cover, prolog, epilog or ordinary page.
 */
package app.page.message;

/**
 * 페이지 역할
 */
public enum PageKind {
    COVER,
    PROLOG,
    EPILOG,
    PAGE
}
