package com.telvania.ui;

/**
 * Empty package-private class with no fields or methods.
 */
class ReservedK {

}
