/*
 * Plays both quizzes end to end on the emulated handset. Each test opens a quiz from the main menu
 * and passes the intro with select. It answers each question by moving to a row and pressing
 * select, then checks the score and result text. Finally the left soft key must bring back the
 * main menu. The row numbers count the leading non-answer rows, which differ between the two
 * quizzes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuizTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
    }

    /** Answers with the given answer index, waiting for the next question or the result. */
    private static void answer(int row) throws Exception {
        // Row 0 is read before answering; the wait ends once row 0 changes and the handset is
        // ready, which also covers the switch to the one-row result screen.
        String question = Handset.texts().get(0);
        Handset.selectRow(row);
        Handset.press(Handset.SELECT);
        Handset.waitFor("next question", () -> !Handset.texts().get(0).equals(question) && Handset.ready());
    }

    @Test
    public void shoeQuizFirstAnswersGiveTheShoeLoversBand() throws Exception {
        Handset.home();
        Handset.open(StringTable.text05);
        // The intro has an empty title and exactly the two text rows text18 and text19.
        Handset.waitFor("intro", () -> Handset.shown("") && Handset.texts().equals(Arrays.asList(StringTable.text18, StringTable.text19)));
        Handset.press(Handset.SELECT);
        Handset.waitFor("first question", () -> Handset.shown(StringTable.text05));
        for (int i = 0; i < 7; i++) {
            // There are four rows: one leading row and three answers, so row 1 is the first
            // answer.
            assertEquals(4, Handset.texts().size());
            answer(1);
        }
        // Seven first answers add up to 210.
        assertEquals(210, QuizLoader.quiz.correctAnswers);
        assertEquals(1, Handset.texts().size());
        assertTrue(Handset.texts().get(0).contains("Вы, наверняка, страстно влюблены в туфли"));
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor("main menu", () -> Handset.shown("Main"));
    }

    @Test
    public void celebrityQuizAllCorrectScoresOneHundredPercent() throws Exception {
        Handset.home();
        Handset.open(StringTable.text06);
        Handset.waitFor("intro", () -> Handset.shown("") && Handset.texts().get(0).equals(StringTable.text20));
        Handset.press(Handset.SELECT);
        Handset.waitFor("first question", () -> Handset.shown(StringTable.text06));
        for (int i = 0; i < 8; i++) {
            // The correct answer is found from the live Question: it is the first answer whose
            // score is nonzero, and the loop relies on one existing.
            Question question = QuizSetup.quiz.question;
            assertEquals(6, Handset.texts().size());
            int correct = 0;
            while (question.getAnswer(correct).score == 0) {
                correct++;
            }
            // Two rows precede the four answers on the six-row screen, so answer index 0 is row 2.
            answer(correct + 2);
        }
        // Eight correct answers total 80, which the result shows as 100%.
        assertEquals(80, QuizSetup.quiz.correctAnswers);
        assertTrue(Handset.texts().get(0), Handset.texts().get(0).contains("100%! Ничего себе!"));
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitFor("main menu", () -> Handset.shown("Main"));
    }
}
