/*
 * Enumerates share destinations, with NONE meaning no destination selected.
 */
package app.constants;

public enum ShareService
{
    NONE           ,
    KAKAOSTORY     ,
    FACEBOOK       ,
    ImageLocation  ,
    INSTARGRAM     ,
    WEB_ALBUM      ;
}
