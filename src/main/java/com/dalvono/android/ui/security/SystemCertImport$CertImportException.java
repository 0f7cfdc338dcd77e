/*
 * A checked exception type with no added fields, constructors or behavior.
 */
package com.dalvono.android.ui.security;

public class SystemCertImport$CertImportException extends Exception {

}
