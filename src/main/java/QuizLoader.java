/**
 * Builds a fixed seven-question quiz into the shared static QuizBank and registers three score
 * bands with their result texts. Questions are chained through each Answer's second argument,
 * which names the key of the next question: every answer of "one" leads to "two", and so on up to
 * "seven", whose answers name "конец", a key no question here is added under. fillQuiz must run
 * before quiz is read.
 */
public final class QuizLoader {

    /**
     * Null until fillQuiz runs, and shared by every caller of the class.
     */
    public static QuizBank quiz;

    public static void fillQuiz() {
        // A fresh bank on each call means that calling again replaces the earlier questions
        // instead of adding them a second time.
        quiz = new QuizBank();


        // Every answer in every question carries 30, 20 or 10 as its third argument, listed
        // highest first.
        quiz.addQuestion(new Question("one", "Взгляните на ваши туфли. Какое описание им подходит больше всего?", new Answer[]{
                new Answer("Произведение искусства…", "two", 30),
                new Answer("Забава...", "two", 20),
                new Answer("Полезный аксессуар...", "two", 10)
        }));
        quiz.addQuestion(new Question("two", "Какой из следующих вопросов Вам никогда не следует задавать?", new Answer[]{
                new Answer("Лебутен кто?", "three", 30),
                new Answer("Вам не кажется, что у вас слишком много туфель?", "three", 20),
                new Answer("Сколько стоили ваши туфли?", "three", 10)
        }));
        quiz.addQuestion(new Question("three", "Насколько для вас важны туфли?", new Answer[]{
                new Answer("Я обожаю красивые  туфли", "four", 30),
                new Answer("Я подбираю туфли под одежду", "four", 20),
                new Answer("Для меня важен только комфорт", "four", 10)
        }));
        quiz.addQuestion(new Question("four", "Знаете ли вы кто изобрел шпильки?", new Answer[]{
                new Answer("Великий Рожер Вивье- изобретатель шпилек, ботфортов  и  обуви с тупым носком", "five", 30),
                new Answer("Понятия не имею", "five", 20),
                new Answer("Что такое шпильки?", "five", 10)
        }));
        quiz.addQuestion(new Question("five", "Что вам больше всего понравилось в сериале Секс в большом городе?", new Answer[]{
                new Answer("Мне нравилось смотреть какие туфли Кэрри захочет после...", "six", 30),
                new Answer("Мне нравилось смотреть во чтол одеты героини", "six", 20),
                new Answer("Мне нравились остроумные шутки...", "six", 10)
        }));
        quiz.addQuestion(new Question("six", "Вы когда-нибудь специально приезжали в другой город только для того, чтобы купить паруц туфель?", new Answer[]{
                new Answer("Да, я часто  езжу в другой город только для того, чтобы купить приглянувшиеся туфли", "seven", 30),
                new Answer("Я много путешествую и покупаю туфли  во время таких поездок", "seven", 20),
                new Answer("Нет, путешествуя я в последнюю очередь думаю о покупке туфель", "seven", 10)
        }));
        // Ends the chain: the key its answers point to is not registered as a question.
        quiz.addQuestion(new Question("seven", "Входя в магазин что вы ищите?", new Answer[]{
                new Answer("Туфли...", "конец", 30),
                new Answer("То, что мне нравится", "конец", 20),
                new Answer("То, что мне нужно...", "конец", 10)
        }));
        
        // If the third answer arguments are summed over all seven questions, totals run from 7×10
        // = 70 to 7×30 = 210 in steps of 10. The bands 70–116, 117–163 and 164–210 then cover
        // every such total with no gap or overlap. For example, four 30s and three 10s give 150,
        // which falls in the middle band.
        quiz.addResultRange(new ResultRange(164, 210, "Вы, наверняка, страстно влюблены в туфли и рациональность для Вас не имеет значение!!!. Для Вас туфли живут своей жизнью и не имеет значение подходят ли они к чему-нибудь из Вашего гардероба. Для Вас купить обувь всё равно что выбрать мужа: туфли должны подходить идеально, быть стильными и заставлять Вас себя прекрасно чувствовать. Вы знаете о них всё, что только можно и Вы, наверное, аккуратно храните их, каждую пару в отдельной коробке с вставленными распорками и каким-нибудь приятным ароматным веществом, чтобы они хорошо пахли."));
        quiz.addResultRange(new ResultRange(117, 163, "Для Вас туфли часть вашего имиджа, они должны подходить к Вашему новому наряду. Перемены имеют значение, Вы хотите чувствовать себя каждый раз по-новому.  Вам не нужны туфли только от знаменитых дизайнеров , Вы любите стильную обувь! Возможно Вы храните их в порядке в шкафу, но не более того. Вы не тратите время на тщательный уход за обувью,  так как предпочитаете выбрасывать вещи после использования.  Вам нравится красивая обувь и очень часто комфорт - не самое главное, на что вы обращаете внимание при покупке  новых туфель..."));
        quiz.addResultRange(new ResultRange(70, 116, "Вам нравится хорошо выглядеть, однако главнейшая ваша забота - комфорт!!! Вы не можете понять почему некоторые женщины готовы носить эти ужасно неудобные архитектурные сооружения, создаваемые сумасшедшими дизайнерами... Вы вероятно носите все виды продуктов, делающих ваши туфли более комфортными, например стельки"));
    }
}
