/*
 * Stand-in for the outside permission-request library com.nbx.permission (not the real library):
 * how the request explains itself. Only the styles the SDK names.
 */
package com.nbx.permission;

public enum NbxStyle {
    NoDesc, SingleDialogDesc
}
