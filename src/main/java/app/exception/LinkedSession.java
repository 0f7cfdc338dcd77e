/*
 * SessionBase with a public field that can hold a reference to another SessionBase.
 */
package app.exception;

public class LinkedSession extends SessionBase {
        public SessionBase linkedSession;
}
