/*
 * A Timer with no added members, behaving exactly as java.util.Timer.
 */
package com.landetia.vsoweb.presentation;

import java.util.Timer;

public class UserSessionCounter extends Timer {
}
