/*
 * Final class with no members in the chat package; it cannot be extended.
 */
package com.galnodor.ui.chat;

public final class ChatEvents {
}
