/* Part of the back-end stand-in: endpoints of announcements, complaints and the profile photo. */
package backend;

class Layanan {
    static void register(BackEnd b) {
    }
}
