package com.evladex.messages;

/**
 * The stored summary of one conversation: its settings bits and the uid of its sender column,
 * which for a group is taken as the owner.
 */
public final class MessageInfo {
    public int settings;
    public String ownerId;
}
