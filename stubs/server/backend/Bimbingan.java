/* Part of the back-end stand-in: endpoints of advising: advisees, KHS, DKN and KRS comments. */
package backend;

class Bimbingan {
    static void register(BackEnd b) {
    }
}
