// Prints the text grid that ConverFactory.fromTxt reads: for each grid point c of 72..138 E and
// 10..55 N in steps of 0.1 degree, read as a BD-09 point, its WGS-84 lng and lat times 100000,
// two grid points a line: lng,lat,lng,lat
const gcoord = require('gcoord');

const lines = [];
let line = [];
for (let c = 0; c < 660 * 451; c++) {
	const p = gcoord.transform([(720 + c % 660) / 10, (100 + Math.floor(c / 660)) / 10], gcoord.BD09, gcoord.WGS84);
	line.push(Math.round(p[0] * 100000), Math.round(p[1] * 100000));
	if (line.length === 4) {
		lines.push(line.join(','));
		line = [];
	}
}
process.stdout.write(lines.join('\n') + '\n');
