package com.ixnevo.kingturn;

/**
 * Type of GameContext.game; nothing reads it.
 */
public final class LicenseManager {
}
