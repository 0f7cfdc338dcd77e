/*
 * A separate SessionBase subtype that inherits every field and declares nothing new.
 */
package app.exception;

public class ChannelSession extends SessionBase {

}
