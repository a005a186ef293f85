/* Part of the back-end stand-in: endpoints of the schedule, attendance, exams and notifications. */
package backend;

class Jadwal {
    static void register(BackEnd b) {
    }
}
