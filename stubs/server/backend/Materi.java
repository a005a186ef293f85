/* Part of the back-end stand-in: endpoints of e-learning: courses, materials, assignments and answers. */
package backend;

class Materi {
    static void register(BackEnd b) {
    }
}
