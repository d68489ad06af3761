/*
 * Checked exception with no message, thrown when a call lacks an uploader.
 */
package com.renvozo.puff.error;

public class UploadException extends Exception {
}
