/*
 * Checks the scoring rules of the two quiz banks directly, without the handset. One test forces
 * correctAnswers to values on each side of a result band edge and checks the start of the text.
 * The other answers a fixed row until the quiz ends and checks the total. Each helper calls
 * start() first, so one bank object is reused across calls after fillQuiz or initQuiz sets it up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuizRulesTest {
    /**
     * start() runs before the score is forced, so the forced value is the one resultText reads;
     * reading resultText must also leave resultShown true.
     */
    private static void assertBand(QuizBank quiz, int score, String start) {
        quiz.start();
        quiz.correctAnswers = score;
        assertTrue(score + " gives " + quiz.resultText(), quiz.resultText().startsWith(start));
        assertTrue(quiz.resultShown);
    }

    @Test
    public void resultBandsIncludeBothEnds() {
        QuizLoader.fillQuiz();
        // 116 and 117 lie on either side of a band edge in this bank: 116 is the top of one band
        // and 117 the bottom of the next.
        assertBand(QuizLoader.quiz, 116, "Вам нравится хорошо выглядеть");
        assertBand(QuizLoader.quiz, 117, "Для Вас туфли");
        QuizSetup.initQuiz();
        // Scores 39/40 and 69/70 test both ends of the middle band, 40 to 69. The expected
        // prefixes keep %SCORE%% literally, so resultText returns it without substituting it.
        assertBand(QuizSetup.quiz, 39, "Ваш результат правильных ответов: %SCORE%% ! Вы думаете");
        assertBand(QuizSetup.quiz, 40, "Ваш результат правильных ответов:  %SCORE%%! Вы настоящий");
        assertBand(QuizSetup.quiz, 69, "Ваш результат правильных ответов:  %SCORE%%! Вы настоящий");
        assertBand(QuizSetup.quiz, 70, "Ваш результат правильных ответов: %SCORE%%! Ничего себе");
    }

    /**
     * Answers the same row once per question; the quiz must not be over before the last answer and
     * must be over after it.
     */
    private static void assertEndsAfter(QuizBank quiz, int questions, int answer, int score) {
        quiz.start();
        assertFalse(quiz.resultShown);
        for (int i = 0; i < questions; i++) {
            assertFalse("over after " + i, quiz.isOver());
            quiz.answer(answer);
        }
        assertTrue(quiz.isOver());
        assertEquals(score, quiz.correctAnswers);
    }

    @Test
    public void quizEndsWhereTheChainOfKeysEnds() {
        QuizLoader.fillQuiz();
        assertEndsAfter(QuizLoader.quiz, 7, 2, 70);
        QuizSetup.initQuiz();
        // Eight answers of row 1 give 20 in total.
        assertEndsAfter(QuizSetup.quiz, 8, 1, 20);
    }
}
