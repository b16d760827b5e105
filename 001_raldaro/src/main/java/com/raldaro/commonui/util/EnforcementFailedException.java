/*
 * Checked IOException thrown when no other instance answered but no listening port could be bound.
 */
package com.raldaro.commonui.util;

import java.io.IOException;

public class EnforcementFailedException extends IOException {
    public EnforcementFailedException() {
    }

    public EnforcementFailedException( String message ) {
        super( message );
    }
}
