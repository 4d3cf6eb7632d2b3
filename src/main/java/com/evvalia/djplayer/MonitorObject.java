/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalia.djplayer;

class MonitorObject {
}
