// Stand-in for brigadier's CommandSyntaxException: a parse error with its position in the message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
