package com.albedex.bluetooth;

public final class R {

    public static final class dimen {

        public static final int dimen45dp = 2131034202;
        public static final int dimen45_dp = 2131036717;
        public static final int dimen45_5dp = 2131034203;
        public static final int dimen46dp = 2131034204;
        public static final int dimen46_dp = 2131036718;
        public static final int dimen46_5dp = 2131034205;
        public static final int dimen47dp = 2131034206;
        public static final int dimen47_dp = 2131036719;
        public static final int dimen47_5dp = 2131034207;
        public static final int dimen48dp = 2131034208;
        public static final int dimen48_dp = 2131036720;
        public static final int dimen48_5dp = 2131034209;
        public static final int dimen49dp = 2131034210;
        public static final int dimen49_dp = 2131036721;
        public static final int dimen49_5dp = 2131034211;
        public static final int dimen4dp = 2131034120;
        public static final int dimen4_dp = 2131036676;
        public static final int dimen4_5dp = 2131034121;
        public static final int dimen50dp = 2131034212;
        public static final int dimen50_dp = 2131036722;
        public static final int dimen50_5dp = 2131034213;
        public static final int dimen51dp = 2131034214;
        public static final int dimen51_dp = 2131036723;
        public static final int dimen51_5dp = 2131034215;
        public static final int dimen52dp = 2131034216;
        public static final int dimen52_dp = 2131036724;
        public static final int dimen52_5dp = 2131034217;
        public static final int dimen53dp = 2131034218;
        public static final int dimen53_dp = 2131036725;
        public static final int dimen53_5dp = 2131034219;
        public static final int dimen54dp = 2131034220;
        public static final int dimen54_dp = 2131036726;
        public static final int dimen54_5dp = 2131034221;
        public static final int dimen55dp = 2131034222;
        public static final int dimen55_dp = 2131036727;
        public static final int dimen55_5dp = 2131034223;
        public static final int dimen56dp = 2131034224;
        public static final int dimen56_dp = 2131036728;
        public static final int dimen56_5dp = 2131034225;
        public static final int dimen57dp = 2131034226;
        public static final int dimen57_dp = 2131036729;
        public static final int dimen57_5dp = 2131034227;

        public static final int dimen452dp = 2131035016;
        public static final int dimen452_dp = 2131037124;

        public static final int dimen453dp = 2131035018;
        public static final int dimen453_dp = 2131037125;
        public static final int dimen453_5dp = 2131035019;

        public static final int dimen454dp = 2131035020;
        public static final int dimen454_dp = 2131037126;
        public static final int dimen454_5dp = 2131035021;

        public static final int dimen455dp = 2131035022;
        public static final int dimen455_dp = 2131037127;
        public static final int dimen455_5dp = 2131035023;

        public static final int dimen456dp = 2131035024;
        public static final int dimen456_dp = 2131037128;
        public static final int dimen456_5dp = 2131035025;

        public static final int dimen457dp = 2131035026;
        public static final int dimen457_dp = 2131037129;
        public static final int dimen457_5dp = 2131035027;

        public static final int dimen458dp = 2131035028;
        public static final int dimen458_dp = 2131037130;
        public static final int dimen458_5dp = 2131035029;

        public static final int dimen459dp = 2131035030;
        public static final int dimen459_dp = 2131037131;
        public static final int dimen459_5dp = 2131035031;

        public static final int dimen460dp = 2131035032;
        public static final int dimen460_dp = 2131037132;
        public static final int dimen460_5dp = 2131035033;

        public static final int dimen461dp = 2131035034;
        public static final int dimen461_dp = 2131037133;
        public static final int dimen461_5dp = 2131035035;

        public static final int dimen462dp = 2131035036;
        public static final int dimen462_dp = 2131037134;
        public static final int dimen462_5dp = 2131035037;

        public static final int dimen463dp = 2131035038;
        public static final int dimen463_dp = 2131037135;
        public static final int dimen463_5dp = 2131035039;

        public static final int dimen464dp = 2131035040;
        public static final int dimen464_dp = 2131037136;
        public static final int dimen464_5dp = 2131035041;

        public static final int dimen465dp = 2131035042;
        public static final int dimen465_dp = 2131037137;
        public static final int dimen465_5dp = 2131035043;

        public static final int dimen466dp = 2131035044;
        public static final int dimen466_dp = 2131037138;
        public static final int dimen466_5dp = 2131035045;

        public static final int dimen467dp = 2131035046;
        public static final int dimen467_dp = 2131037139;
        public static final int dimen467_5dp = 2131035047;

        public static final int dimen468dp = 2131035048;
        public static final int dimen468_dp = 2131037140;
        public static final int dimen468_5dp = 2131035049;

        public static final int dimen469dp = 2131035050;
        public static final int dimen469_dp = 2131037141;
        public static final int dimen469_5dp = 2131035051;

        public static final int dimen470dp = 2131035052;
        public static final int dimen470_dp = 2131037142;
        public static final int dimen470_5dp = 2131035053;

        public static final int dimen471dp = 2131035054;
        public static final int dimen471_dp = 2131037143;
        public static final int dimen471_5dp = 2131035055;

        public static final int dimen472dp = 2131035056;
        public static final int dimen472_dp = 2131037144;
        public static final int dimen472_5dp = 2131035057;

        public static final int dimen473dp = 2131035058;
        public static final int dimen473_dp = 2131037145;
        public static final int dimen473_5dp = 2131035059;

        public static final int dimen474dp = 2131035060;
        public static final int dimen474_dp = 2131037146;
        public static final int dimen474_5dp = 2131035061;

        public static final int dimen475dp = 2131035062;
        public static final int dimen475_dp = 2131037147;
        public static final int dimen475_5dp = 2131035063;

        public static final int dimen476dp = 2131035064;
        public static final int dimen476_dp = 2131037148;
        public static final int dimen476_5dp = 2131035065;

        public static final int dimen477dp = 2131035066;
        public static final int dimen477_dp = 2131037149;
        public static final int dimen477_5dp = 2131035067;

        public static final int dimen478dp = 2131035068;
        public static final int dimen478_dp = 2131037150;
        public static final int dimen478_5dp = 2131035069;

        public static final int dimen479dp = 2131035070;
        public static final int dimen479_dp = 2131037151;
        public static final int dimen479_5dp = 2131035071;

        public static final int dimen480dp = 2131035072;
        public static final int dimen480_dp = 2131037152;
        public static final int dimen480_5dp = 2131035073;

        public static final int dimen481dp = 2131035074;
        public static final int dimen481_dp = 2131037153;
        public static final int dimen481_5dp = 2131035075;

        public static final int dimen482dp = 2131035076;
        public static final int dimen482_dp = 2131037154;
        public static final int dimen482_5dp = 2131035077;

        public static final int dimen483dp = 2131035078;
        public static final int dimen483_dp = 2131037155;
        public static final int dimen483_5dp = 2131035079;

        public static final int dimen484dp = 2131035080;
        public static final int dimen484_dp = 2131037156;
        public static final int dimen484_5dp = 2131035081;

        public static final int dimen485dp = 2131035082;
        public static final int dimen485_dp = 2131037157;
        public static final int dimen485_5dp = 2131035083;

        public static final int dimen486dp = 2131035084;
        public static final int dimen486_dp = 2131037158;
        public static final int dimen486_5dp = 2131035085;

        public static final int dimen487dp = 2131035086;
        public static final int dimen487_dp = 2131037159;
        public static final int dimen487_5dp = 2131035087;

        public static final int dimen488dp = 2131035088;
        public static final int dimen488_dp = 2131037160;
        public static final int dimen488_5dp = 2131035089;

        public static final int dimen489dp = 2131035090;
        public static final int dimen489_dp = 2131037161;
        public static final int dimen489_5dp = 2131035091;

        public static final int dimen490dp = 2131035092;
        public static final int dimen490_dp = 2131037162;
        public static final int dimen490_5dp = 2131035093;

        public static final int dimen491dp = 2131035094;
        public static final int dimen491_dp = 2131037163;
        public static final int dimen491_5dp = 2131035095;

        public static final int dimen492dp = 2131035096;
        public static final int dimen492_dp = 2131037164;
        public static final int dimen492_5dp = 2131035097;

        public static final int dimen493dp = 2131035098;
        public static final int dimen493_dp = 2131037165;
        public static final int dimen493_5dp = 2131035099;

        public static final int dimen494dp = 2131035100;
        public static final int dimen494_dp = 2131037166;
        public static final int dimen494_5dp = 2131035101;

        public static final int dimen495dp = 2131035102;
        public static final int dimen495_dp = 2131037167;
        public static final int dimen495_5dp = 2131035103;

        public static final int dimen496dp = 2131035104;
        public static final int dimen496_dp = 2131037168;
        public static final int dimen496_5dp = 2131035105;

        public static final int dimen497dp = 2131035106;
        public static final int dimen497_dp = 2131037169;
        public static final int dimen497_5dp = 2131035107;

        public static final int dimen498dp = 2131035108;
        public static final int dimen498_dp = 2131037170;
        public static final int dimen498_5dp = 2131035109;

        public static final int dimen499dp = 2131035110;
        public static final int dimen499_dp = 2131037171;
        public static final int dimen499_5dp = 2131035111;

        public static final int dimen500dp = 2131035112;
        public static final int dimen500_dp = 2131037172;
        public static final int dimen500_5dp = 2131035113;

        public static final int dimen501dp = 2131035114;
        public static final int dimen501_dp = 2131037173;
        public static final int dimen501_5dp = 2131035115;

        public static final int dimen502dp = 2131035116;
        public static final int dimen502_dp = 2131037174;
        public static final int dimen502_5dp = 2131035117;

        public static final int dimen503dp = 2131035118;
        public static final int dimen503_dp = 2131037175;
        public static final int dimen503_5dp = 2131035119;

        public static final int dimen504dp = 2131035120;
        public static final int dimen504_dp = 2131037176;
        public static final int dimen504_5dp = 2131035121;

        public static final int dimen505dp = 2131035122;
        public static final int dimen505_dp = 2131037177;
        public static final int dimen505_5dp = 2131035123;

        public static final int dimen506dp = 2131035124;
        public static final int dimen506_dp = 2131037178;
        public static final int dimen506_5dp = 2131035125;

        public static final int dimen507dp = 2131035126;
        public static final int dimen507_dp = 2131037179;
        public static final int dimen507_5dp = 2131035127;

        public static final int dimen508dp = 2131035128;
        public static final int dimen508_dp = 2131037180;
        public static final int dimen508_5dp = 2131035129;

        public static final int dimen509dp = 2131035130;
        public static final int dimen509_dp = 2131037181;
        public static final int dimen509_5dp = 2131035131;

        public static final int dimen510dp = 2131035132;
        public static final int dimen510_dp = 2131037182;
        public static final int dimen510_5dp = 2131035133;

        public static final int dimen511dp = 2131035134;
        public static final int dimen511_dp = 2131037183;
        public static final int dimen511_5dp = 2131035135;

        public static final int dimen512dp = 2131035136;
        public static final int dimen512_dp = 2131037184;
        public static final int dimen512_5dp = 2131035137;

        public static final int dimen513dp = 2131035138;
        public static final int dimen513_dp = 2131037185;
        public static final int dimen513_5dp = 2131035139;

        public static final int dimen514dp = 2131035140;
        public static final int dimen514_dp = 2131037186;
        public static final int dimen514_5dp = 2131035141;

        public static final int dimen515dp = 2131035142;
        public static final int dimen515_dp = 2131037187;
        public static final int dimen515_5dp = 2131035143;

        public static final int dimen516dp = 2131035144;
        public static final int dimen516_dp = 2131037188;
        public static final int dimen516_5dp = 2131035145;

        public static final int dimen517dp = 2131035146;
        public static final int dimen517_dp = 2131037189;
        public static final int dimen517_5dp = 2131035147;

        public static final int dimen518dp = 2131035148;
        public static final int dimen518_dp = 2131037190;
        public static final int dimen518_5dp = 2131035149;

        public static final int dimen519dp = 2131035150;
        public static final int dimen519_dp = 2131037191;
        public static final int dimen519_5dp = 2131035151;

        public static final int dimen520dp = 2131035152;
        public static final int dimen520_dp = 2131037192;
        public static final int dimen520_5dp = 2131035153;

        public static final int dimen521dp = 2131035154;
        public static final int dimen521_dp = 2131037193;
        public static final int dimen521_5dp = 2131035155;

        public static final int dimen522dp = 2131035156;
        public static final int dimen522_dp = 2131037194;
        public static final int dimen522_5dp = 2131035157;

        public static final int dimen523dp = 2131035158;
        public static final int dimen523_dp = 2131037195;
        public static final int dimen523_5dp = 2131035159;

        public static final int dimen524dp = 2131035160;
        public static final int dimen524_dp = 2131037196;
        public static final int dimen524_5dp = 2131035161;

        public static final int dimen525dp = 2131035162;
        public static final int dimen525_dp = 2131037197;
        public static final int dimen525_5dp = 2131035163;

        public static final int dimen526dp = 2131035164;
        public static final int dimen526_dp = 2131037198;
        public static final int dimen526_5dp = 2131035165;

        public static final int dimen527dp = 2131035166;
        public static final int dimen527_dp = 2131037199;
        public static final int dimen527_5dp = 2131035167;

        public static final int dimen528dp = 2131035168;
        public static final int dimen528_dp = 2131037200;
        public static final int dimen528_5dp = 2131035169;

        public static final int dimen529dp = 2131035170;
        public static final int dimen529_dp = 2131037201;
        public static final int dimen529_5dp = 2131035171;

        public static final int dimen530dp = 2131035172;
        public static final int dimen530_dp = 2131037202;
        public static final int dimen530_5dp = 2131035173;

        public static final int dimen531dp = 2131035174;
        public static final int dimen531_dp = 2131037203;
        public static final int dimen531_5dp = 2131035175;

        public static final int dimen532dp = 2131035176;
        public static final int dimen532_dp = 2131037204;
        public static final int dimen532_5dp = 2131035177;

        public static final int dimen533dp = 2131035178;
        public static final int dimen533_dp = 2131037205;
        public static final int dimen533_5dp = 2131035179;

        public static final int dimen534dp = 2131035180;
        public static final int dimen534_dp = 2131037206;
        public static final int dimen534_5dp = 2131035181;

        public static final int dimen535dp = 2131035182;
        public static final int dimen535_dp = 2131037207;
        public static final int dimen535_5dp = 2131035183;

        public static final int dimen536dp = 2131035184;
        public static final int dimen536_dp = 2131037208;
        public static final int dimen536_5dp = 2131035185;

        public static final int dimen537dp = 2131035186;
        public static final int dimen537_dp = 2131037209;
        public static final int dimen537_5dp = 2131035187;

        public static final int dimen538dp = 2131035188;
        public static final int dimen538_dp = 2131037210;
        public static final int dimen538_5dp = 2131035189;

        public static final int dimen539dp = 2131035190;
        public static final int dimen539_dp = 2131037211;
        public static final int dimen539_5dp = 2131035191;

        public static final int dimen540dp = 2131035192;
        public static final int dimen540_dp = 2131037212;
        public static final int dimen540_5dp = 2131035193;

        public static final int dimen541dp = 2131035194;
        public static final int dimen541_dp = 2131037213;
        public static final int dimen541_5dp = 2131035195;

        public static final int dimen542dp = 2131035196;
        public static final int dimen542_dp = 2131037214;
        public static final int dimen542_5dp = 2131035197;

        public static final int dimen543dp = 2131035198;
        public static final int dimen543_dp = 2131037215;
        public static final int dimen543_5dp = 2131035199;

        public static final int dimen544dp = 2131035200;
        public static final int dimen544_dp = 2131037216;
        public static final int dimen544_5dp = 2131035201;

        public static final int dimen545dp = 2131035202;
        public static final int dimen545_dp = 2131037217;
        public static final int dimen545_5dp = 2131035203;

        public static final int dimen546dp = 2131035204;
        public static final int dimen546_dp = 2131037218;
        public static final int dimen546_5dp = 2131035205;

        public static final int dimen547dp = 2131035206;
        public static final int dimen547_dp = 2131037219;
        public static final int dimen547_5dp = 2131035207;
        public static final int dimen548dp = 2131035208;
        public static final int dimen548_dp = 2131037220;
        public static final int dimen548_5dp = 2131035209;

        public static final int dimen549dp = 2131035210;
        public static final int dimen549_dp = 2131037221;
        public static final int dimen549_5dp = 2131035211;

        public static final int dimen550dp = 2131035212;
        public static final int dimen550_dp = 2131037222;
        public static final int dimen550_5dp = 2131035213;

        public static final int dimen551dp = 2131035214;
        public static final int dimen551_dp = 2131037223;
        public static final int dimen551_5dp = 2131035215;

        public static final int dimen552dp = 2131035216;
        public static final int dimen552_dp = 2131037224;
        public static final int dimen552_5dp = 2131035217;

        public static final int dimen553dp = 2131035218;
        public static final int dimen553_dp = 2131037225;
        public static final int dimen553_5dp = 2131035219;

        public static final int dimen554dp = 2131035220;
        public static final int dimen554_dp = 2131037226;
        public static final int dimen554_5dp = 2131035221;

        public static final int dimen555dp = 2131035222;
        public static final int dimen555_dp = 2131037227;
        public static final int dimen555_5dp = 2131035223;

        public static final int dimen556dp = 2131035224;
        public static final int dimen556_dp = 2131037228;
        public static final int dimen556_5dp = 2131035225;

        public static final int dimen557dp = 2131035226;
        public static final int dimen557_dp = 2131037229;
        public static final int dimen557_5dp = 2131035227;

        public static final int dimen558dp = 2131035228;
        public static final int dimen558_dp = 2131037230;
        public static final int dimen558_5dp = 2131035229;

        public static final int dimen559dp = 2131035230;
        public static final int dimen559_dp = 2131037231;
        public static final int dimen559_5dp = 2131035231;

        public static final int dimen560dp = 2131035232;
        public static final int dimen560_dp = 2131037232;
        public static final int dimen560_5dp = 2131035233;

        public static final int dimen561dp = 2131035234;
        public static final int dimen561_dp = 2131037233;
        public static final int dimen561_5dp = 2131035235;

        public static final int dimen562dp = 2131035236;
        public static final int dimen562_dp = 2131037234;
        public static final int dimen562_5dp = 2131035237;

        public static final int dimen563dp = 2131035238;
        public static final int dimen563_dp = 2131037235;
        public static final int dimen563_5dp = 2131035239;

        public static final int dimen564dp = 2131035240;
        public static final int dimen564_dp = 2131037236;
        public static final int dimen564_5dp = 2131035241;

        public static final int dimen565dp = 2131035242;
        public static final int dimen565_dp = 2131037237;
        public static final int dimen565_5dp = 2131035243;

        public static final int dimen566dp = 2131035244;
        public static final int dimen566_dp = 2131037238;
        public static final int dimen566_5dp = 2131035245;

        public static final int dimen567dp = 2131035246;
        public static final int dimen567_dp = 2131037239;
        public static final int dimen567_5dp = 2131035247;

        public static final int dimen568dp = 2131035248;
        public static final int dimen568_dp = 2131037240;
        public static final int dimen568_5dp = 2131035249;
        public static final int dimen569dp = 2131035250;
        public static final int dimen569_dp = 2131037241;
        public static final int dimen569_5dp = 2131035251;

        public static final int dimen570dp = 2131035252;
        public static final int dimen570_dp = 2131037242;
        public static final int dimen570_5dp = 2131035253;

        public static final int dimen571dp = 2131035254;
        public static final int dimen571_dp = 2131037243;
        public static final int dimen571_5dp = 2131035255;

        public static final int dimen572dp = 2131035256;
        public static final int dimen572_dp = 2131037244;
        public static final int dimen572_5dp = 2131035257;

        public static final int dimen573dp = 2131035258;
        public static final int dimen573_dp = 2131037245;
        public static final int dimen573_5dp = 2131035259;

        public static final int dimen574dp = 2131035260;
        public static final int dimen574_dp = 2131037246;
        public static final int dimen574_5dp = 2131035261;

        public static final int dimen575dp = 2131035262;
        public static final int dimen575_dp = 2131037247;
        public static final int dimen575_5dp = 2131035263;

        public static final int dimen576dp = 2131035264;
        public static final int dimen576_dp = 2131037248;
        public static final int dimen576_5dp = 2131035265;

        public static final int dimen577dp = 2131035266;
        public static final int dimen577_dp = 2131037249;
        public static final int dimen577_5dp = 2131035267;

        public static final int dimen578dp = 2131035268;
        public static final int dimen578_dp = 2131037250;
        public static final int dimen578_5dp = 2131035269;

        public static final int dimen579dp = 2131035270;
        public static final int dimen579_dp = 2131037251;
        public static final int dimen579_5dp = 2131035271;

        public static final int dimen580dp = 2131035272;
        public static final int dimen580_dp = 2131037252;
        public static final int dimen580_5dp = 2131035273;

        public static final int dimen581dp = 2131035274;
        public static final int dimen581_dp = 2131037253;
        public static final int dimen581_5dp = 2131035275;

        public static final int dimen582dp = 2131035276;
        public static final int dimen582_dp = 2131037254;
        public static final int dimen582_5dp = 2131035277;

        public static final int dimen583dp = 2131035278;
        public static final int dimen583_dp = 2131037255;
        public static final int dimen583_5dp = 2131035279;

        public static final int dimen584dp = 2131035280;
        public static final int dimen584_dp = 2131037256;
        public static final int dimen584_5dp = 2131035281;

        public static final int dimen585_5dp = 2131035283;
    }
}
