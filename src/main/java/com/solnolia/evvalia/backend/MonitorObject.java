/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solnolia.evvalia.backend;

class MonitorObject {
}
