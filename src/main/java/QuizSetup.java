/**
 * Builds the multiple-choice quiz as a static QuizBank: eight questions, each with four answers,
 * then three score bands with result texts. For the first seven questions, each answer's second
 * argument equals the id of the next question added, chaining "foo" through "eight". Every answer
 * is worth either 10 or 0 points. initQuiz must run before quiz is read, and calling it again
 * replaces quiz with a new bank.
 */
public final class QuizSetup {
    public static QuizBank quiz;

    public static void initQuiz() {
        // quiz is published before any question is added, so a reader during this method would see
        // a partly filled bank.
        QuizBank retVal = new QuizBank();
        quiz = retVal;
        Answer a1;

        //FIRST QUESTION

        QuizBank quizBank = retVal;
        Answer[] arr = new Answer[4];
        // Answer takes the displayed text, a string matching the next question's id, and the
        // points: 10 for the single correct choice and 0 for the rest.
        a1 = new Answer("Дженнифер Энистон", "two", 0);
        arr[0] = a1;
        a1 = new Answer("Бритни Спирс", "two", 10);
        arr[1] = a1;
        a1 = new Answer("Келли Осборн", "two", 0);
        arr[2] = a1;
        a1 = new Answer("Дженнифер Лопес", "two", 0);
        arr[3] = a1;

        // Question takes its id, the prompt, a further string and the four answers. Questions are
        // added in the same order as their id chain.
        Question question = new Question("foo", "Кто это?", "nine", arr);
        quizBank.addQuestion(question);

        //SECOND QUESTION

        Answer[] arr2 = new Answer[4];
        a1 = new Answer("Виктория Бэкхем", "three", 0);
        arr2[0] = a1;
        a1 = new Answer("Николь Риччи", "three", 0);
        arr2[1] = a1;
        a1 = new Answer("Харпер Базар", "three", 0);
        arr2[2] = a1;
        a1 = new Answer("Мария Шарапова", "three", 10);
        arr2[3] = a1;

        Question question1 = new Question("two", "Кто это?", "six", arr2);
        quizBank.addQuestion(question1);

        //THIRD QUESTION

        Answer[] arr3 = new Answer[4];
        a1 = new Answer("Кристина Семеновская", "four", 0);
        arr3[0] = a1;
        a1 = new Answer("Николь Кидман", "four", 0);
        arr3[1] = a1;
        a1 = new Answer("Мадонна", "four", 0);
        arr3[2] = a1;
        a1 = new Answer("Руслана Коршунова", "four", 10);
        arr3[3] = a1;

        Question question2 = new Question("three", "Кто это?", "three", arr3);
        quizBank.addQuestion(question2);

        //FOURTH QUESTION

        Answer[] arr4 = new Answer[4];
        a1 = new Answer("Кортни Кокс", "five", 0);
        arr4[0] = a1;
        a1 = new Answer("Скарлет Йохансон", "five", 0);
        arr4[1] = a1;
        a1 = new Answer("Ким Кэтролл", "five", 0);
        arr4[2] = a1;
        a1 = new Answer("Анджелина Джоли", "five", 10);
        arr4[3] = a1;

        Question question3 = new Question("four", "Кто это?", "seven", arr4);
        quizBank.addQuestion(question3);

        //FIFTH QUESTION

        Answer[] arr5 = new Answer[4];
        a1 = new Answer("Пэрис Хилтон", "six", 0);
        arr5[0] = a1;
        a1 = new Answer("Мария Шарапова", "six", 0);
        arr5[1] = a1;
        // The 10-point answer sits at a different index from question to question; here it is
        // index 2, while in the first question it is index 1.
        a1 = new Answer("Madonna", "six", 10);
        arr5[2] = a1;
        a1 = new Answer("Наоми Кэмпбелл", "six", 0);
        arr5[3] = a1;

        Question question4 = new Question("five", "Кто это?", "four", arr5);
        quizBank.addQuestion(question4);

        //SIXTH QUESTION

        Answer[] arr6 = new Answer[4];
        a1 = new Answer("Дженнифер Лопес", "seven", 0);
        arr6[0] = a1;
        a1 = new Answer("Сиенна Миллер", "seven", 0);
        arr6[1] = a1;
        a1 = new Answer("Бейонсе", "seven", 0);
        arr6[2] = a1;
        a1 = new Answer("Сара Джессика Паркер", "seven", 10);
        arr6[3] = a1;

        Question question5 = new Question("six", "Кто это?", "two", arr6);
        quizBank.addQuestion(question5);

        //SEVENTH QUESTION

        Answer[] arr7 = new Answer[4];
        a1 = new Answer("Наоми Кэмпбелл", "eight", 0);
        arr7[0] = a1;
        a1 = new Answer("Эва Лонгория", "eight", 0);
        arr7[1] = a1;
        a1 = new Answer("Виктория Бэкхем", "eight", 10);
        arr7[2] = a1;
        a1 = new Answer("Дженнифер Энистон", "eight", 0);
        arr7[3] = a1;

        Question question6 = new Question("seven", "Кто это?", "five", arr7);
        quizBank.addQuestion(question6);

        //EIGHTH QUESTION

        Answer[] arr8 = new Answer[4];
        a1 = new Answer("Руслана Коршунова", "nine", 0);
        arr8[0] = a1;
        a1 = new Answer("Пэрис Хилтон", "nine", 10);
        arr8[1] = a1;
        a1 = new Answer("Джессика Альба", "nine", 0);
        arr8[2] = a1;
        a1 = new Answer("Камерон Диас", "nine", 0);
        arr8[3] = a1;

        Question question7 = new Question("eight", "Кто это?", "one", arr8);
        quizBank.addQuestion(question7);

        //RESULTS GROUPING

        quizBank.addResultRange(new ResultRange(0, 39, "Ваш результат правильных ответов: %SCORE%% ! Вы думаете, что влюблены в обувь? Похоже, Вы совсем не знаете знаменитостей,  почитайте модных журналов и возвращайтесь попробовать снова!"));
        quizBank.addResultRange(new ResultRange(40, 69, "Ваш результат правильных ответов:  %SCORE%%! Вы настоящий ценитель туфель, умеете отличить Прада от Маноло Бланик, а Бритни от Мадонны, но Вам еще многому нужно научиться, прежде чем называть себя человеком, обожающим обувь!"));
        quizBank.addResultRange(new ResultRange(70, 80, "Ваш результат правильных ответов: %SCORE%%! Ничего себе! Вы так хорошо в этом разбираетесь, что знаете, какие туфли наденет Шарапова даже раньше нее самой! Только аккуратно, не превратитесь в одержимого обувью!"));
    }

}
