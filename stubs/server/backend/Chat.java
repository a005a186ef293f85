/* Part of the back-end stand-in: endpoints of the chat's students and class participants. */
package backend;

class Chat {
    static void register(BackEnd b) {
    }
}
