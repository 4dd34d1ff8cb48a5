package com.tridium.workbench.web.browser.interop;

/**
 * Receives events from within the browser's JavaScript code when
 * {@code console.log()} or {@code console.error() } is called.
 */
@FunctionalInterface
public interface ConsoleEventHandler {

    /**
     * Invoked when the {@code console.log()} or {@code console.error()}
     * function is used in the web browser's JavaScript.
     *
     * @param event The console event, which contains the message and whether
     *              the event was an error.
     */
    void onEvent(ConsoleEvent event);

    /**
     * Information about an event from the browser's JavaScript console.
     */
    interface ConsoleEvent {
        /**
         * The contents of the message from the browser's {@code console}
         * function.
         */
        String getMessage();

        /**
         * Whether or not this event is from the {@code console.error} function.
         */
        boolean isError();
    }
}
